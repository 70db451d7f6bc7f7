/*
 * Fetches metadata for one VOD by name and renders it into a VodDetailsFragment. invoke() calls
 * service.vodMetadata on the caller's dispatcher. On success it switches to the main thread to
 * fade in the text views, clear the fragment's loading flag, load the banner image and fill the
 * detail fields. Series and single titles are told apart by whether the result has seasons, and
 * each path reads its details from a different place. On error it only prints a message.
 */
package app.vod

import android.view.animation.AnimationUtils
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import br.cdn.tv.br.stbnative.utils.getImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VodMetadataLoader(
    private val service: VodService,
    private val vod: VodDTO,
    private val fragment: VodDetailsFragment,
    private val config: Config,
) {

    suspend operator fun invoke() {
        val metadataResult = service.vodMetadata(vod.name)

        when (metadataResult.status) {
            Status.SUCCESS -> {
                // All view writes happen inside this block because Android views may only be
                // touched from the main thread.
                withContext(Dispatchers.Main) {
                    val fadeInAnimation =
                        AnimationUtils.loadAnimation(fragment.context, 2130772022)
                    fragment.multimedia.startAnimation(fadeInAnimation)
                    fragment.description.startAnimation(fadeInAnimation)
                    fragment.title.startAnimation(fadeInAnimation)

                    fragment.multimedia.alpha = 1f
                    fragment.description.alpha = 1f
                    fragment.title.alpha = 1f

                    fragment.loading = false

                    // The banner URL is built from the configured base URL and the vod name.
                    // DiskCacheStrategy.NONE keeps the image off the disk cache, so it is not
                    // reloaded from disk on a later visit.
                    val posterUrl =
                        config[PropertiesEnum.BASE_URL] + "/images/${vod.name}_thumbnail.png_640_360"
                    val crossFadeFactory =
                        DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                    getImage(posterUrl, fragment.requireContext())
                        .load(posterUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(fragment.imgBanner)

                    val title =
                        if (!vod.portugueseTitle.isNullOrEmpty()) vod.portugueseTitle else vod.episodeNumber
                    fragment.title.text = title

                    // Series carry their details on the info itself; single titles on its metadata
                    if(metadataResult.data?.seasons != null) {
                        val synopsis =
                            if (!metadataResult.data.synopsisSummary.isNullOrEmpty()) metadataResult.data.synopsisSummary else metadataResult.data.synopsis
                        fragment.description.text = synopsis.orEmpty()
                        fragment.releaseYear.text = metadataResult.data.year.toString()
                        // ageRating!! throws if the rating is null. The genre line needs at least
                        // one season, one entry in that season, episode metadata and one genre;
                        // otherwise first(), !! or [0] throws.
                        fragment.ageRestriction.setBackgroundResource(
                            VodDetailsFragment.ageRatingIcon(
                                fragment,
                                metadataResult.data.ageRating!!
                            )
                        )
                        // For example, a seasonsCount of 3 shows "3 ", then the text of the string
                        // resource, then "(s)".
                        fragment.movieSize.text = "${metadataResult.data.seasonsCount} " +
                                "${fragment.getString(2132083067)}(s)"
                        fragment.genre.text =
                            metadataResult.data.seasons.entries.first().value.entries.first().value.metadata!!.genres[0].name
                    } else {
                        val synopsis =
                            if (!metadataResult.data?.metadata?.synopsisSummary.isNullOrEmpty()) metadataResult.data?.metadata?.synopsisSummary else metadataResult.data?.metadata?.synopsis
                        fragment.description.text = synopsis.orEmpty()
                        fragment.releaseYear.text = metadataResult.data?.metadata?.year.toString()
                        fragment.ageRestriction.setBackgroundResource(
                            VodDetailsFragment.ageRatingIcon(
                                fragment,
                                metadataResult.data?.metadata?.ageRating!!
                            )
                        )

                        // Duration is given in seconds
                        val duration = metadataResult.data.video_duration!!.toInt()
                        // For example, 5430 seconds gives hours 1 and minutes 1830/60 = 30, shown
                        // as "1h30min", and the trailing seconds are dropped. 2700 gives "45min".
                        // Under 60 seconds both parts are zero and the text is empty.
                        val hours = duration / 3600
                        val minutes = (duration % 3600) / 60
                        val formattedDuration = StringBuilder()

                        if (hours > 0) {
                            formattedDuration.append("${hours}h")
                        }
                        if (minutes > 0) {
                            formattedDuration.append("${minutes}min")
                        }
                        fragment.movieSize.text = formattedDuration.toString()
                        fragment.genre.text = metadataResult.data.metadata.genres[0].name
                    }
                }
            }

            // The error is only printed. The views keep their previous contents, and
            // fragment.loading is not reset.
            Status.ERROR -> {
                println("Ocorreu um erro ao carregar os vods")
            }
        }
    }
}
