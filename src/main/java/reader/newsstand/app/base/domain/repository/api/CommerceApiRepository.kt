package reader.newsstand.app.base.domain.repository.api

class CommerceApiRepository
