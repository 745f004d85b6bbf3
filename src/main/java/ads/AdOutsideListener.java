package ads;

/**
 * 广告监听
 */
public interface AdListener2 {
    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告加载完成
     */
    void onAdLoaded();
}
