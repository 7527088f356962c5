package com.calnovo.baseapplication.common.data.webservice.configuration.api

interface LatestNewsApi
