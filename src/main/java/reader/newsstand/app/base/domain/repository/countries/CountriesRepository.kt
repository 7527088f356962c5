package reader.newsstand.app.base.domain.repository.countries

class CountriesRepository
