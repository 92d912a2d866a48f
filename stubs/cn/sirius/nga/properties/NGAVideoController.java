// Stand-in for the NGA ads SDK: handle to a loaded video ad.
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
}
