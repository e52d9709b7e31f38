// Stand-in for the Gensee SDK's RewardResult (com.gensee.entity), a red-packet notice of
// OnPlayListener.onRedBagTip; the app ignores it and the stand-in rooms give no rewards.
package com.gensee.entity;

public class RewardResult {
}
