package ads;

/**
 * 广告监听
 */
public interface AdOutsideListener {
    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告加载完成
     */
    void onAdLoaded();
}
