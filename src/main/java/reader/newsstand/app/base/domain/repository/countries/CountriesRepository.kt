package reader.newsstand.app.base.domain.repository.countries

/**
 * Icons for the stores' countries.
 */
class CountriesRepository {
    /**
     * The country's flag emoji; without a two-letter country, the language code.
     */
    fun getCountryIcon(countryCode: String, languageCode: String): String =
        if (countryCode.length == 2) {
            countryCode.uppercase().map { String(Character.toChars(REGIONAL_INDICATOR_A + (it - 'A'))) }.joinToString("")
        } else {
            languageCode.uppercase()
        }

    private companion object {
        const val REGIONAL_INDICATOR_A = 0x1F1E6
    }
}
