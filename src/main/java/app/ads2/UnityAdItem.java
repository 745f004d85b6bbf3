package app.ads2;

import app.ad.AdBaseView;

/**
 * A Unity unit from the remote list.
 */
public class UnityAdItem extends AdBaseView {
}
