package app.fetch

/** What started a products fetch. */
enum class FetchTrigger { MANUAL }
