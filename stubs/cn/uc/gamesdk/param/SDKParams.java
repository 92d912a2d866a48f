// Stand-in for the UC game SDK: a plain key/value map of call parameters.
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
