// Stand-in for the NGA ads SDK: handle to a loaded banner ad.
package cn.sirius.nga.properties;

public interface NGABannerController extends NGAdController {
}
