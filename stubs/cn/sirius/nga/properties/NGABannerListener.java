// Stand-in for the NGA ads SDK: banner ad events.
package cn.sirius.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
