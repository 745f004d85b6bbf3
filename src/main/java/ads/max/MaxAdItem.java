package ads.max;

import app.ad.AdBaseView;

/**
 * An AppLovin MAX unit from the remote list.
 */
public class MaxAdItem extends AdBaseView {
}
