// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the reward a video
// grants when it is watched to its end.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
