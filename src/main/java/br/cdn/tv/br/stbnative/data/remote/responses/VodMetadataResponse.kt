package br.cdn.tv.br.stbnative.data.remote.responses

/** A series carries seasons (season -> episode -> episode info) and its details itself; a film carries metadata. */
data class VodMetadataResponse(
    val seasons: Map<String, Map<String, EpisodeDTO>>?,
    val synopsis: String?,
    val synopsisSummary: String?,
    val year: Int?,
    val ageRating: String?,
    val seasonsCount: Int?,
    val metadata: MetadataDTO?,
    val video_duration: String?,
)

data class EpisodeDTO(val metadata: MetadataDTO?)

data class MetadataDTO(
    val synopsis: String?,
    val synopsisSummary: String?,
    val year: Int?,
    val ageRating: String?,
    val genres: List<GenreDTO>,
)

data class GenreDTO(val name: String)
