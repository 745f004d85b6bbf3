package mediation.rewarded.notify

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

/**
 * No-op handlers for rewarded listener events; each only requires a non-null ad info.
 */
object RewardedAdNotifier {

    /**
     * Does nothing with the loaded ad.
     *
     * @param listener The listener, unused.
     * @param adInfo The info of the loaded ad.
     */
    @JvmStatic
    fun notifyAdLoaded(listener: LevelPlayRewardedAdListener?, adInfo: LevelPlayAdInfo) {
    }

    /**
     * Does nothing with the presented ad.
     *
     * @param listener The listener, unused.
     * @param adInfo The info of the ad that is presented.
     */
    @JvmStatic
    fun notifyAdDisplayed(listener: LevelPlayRewardedAdListener?, adInfo: LevelPlayAdInfo) {
    }

    /**
     * Does nothing with the ad that failed to be presented.
     *
     * @param listener The listener, unused.
     * @param error The display error.
     * @param adInfo The info of the ad that is failed to present.
     */
    @JvmStatic
    fun notifyAdDisplayFailed(listener: LevelPlayRewardedAdListener?, error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
    }

    /**
     * Does nothing with the dismissed ad.
     *
     * @param listener The listener, unused.
     * @param adInfo The info of the ad that is dismissed.
     */
    @JvmStatic
    fun notifyAdClosed(listener: LevelPlayRewardedAdListener?, adInfo: LevelPlayAdInfo) {
    }
}
