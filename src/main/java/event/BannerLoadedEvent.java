package event;

/**
 * Posted when a banner unit has loaded, with its type and status.
 */
public class BannerLoadedEvent {
    public int adType;
    public int adStatus;

    public BannerLoadedEvent(int adType, int adStatus) {
        this.adType = adType;
        this.adStatus = adStatus;
    }
}
