// Stand-in for the ad SDK's load types (the ad service is not rebuilt here).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { PRELOAD }
