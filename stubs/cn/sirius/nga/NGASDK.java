// Stand-in for the NGA ads SDK: no ads are fetched or drawn; loadAd answers on the main looper with a ready controller that only reports events.
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.properties.NGAdListener;

import java.util.Map;

public class NGASDK {
    private static final long WELCOME_MILLIS = 3000;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    NGASDK() {
    }

    public void init(Activity activity, Map<String, Object> config, InitCallback cb) {
        if (cb == null) {
            return;
        }
        if (activity == null) {
            cb.fail(new IllegalArgumentException("init needs an Activity"));
        } else {
            cb.success();
        }
    }

    public void loadAd(NGAProperties<?> properties) {
        final Handler main = new Handler(Looper.getMainLooper());
        final NGAdListener listener = properties.getListener();
        if (listener == null) {
            return;
        }
        final Controller controller;
        if (properties instanceof NGABannerProperties) {
            controller = new BannerController(listener);
        } else if (properties instanceof NGAVideoProperties) {
            controller = new VideoController((NGAVideoListener) listener);
        } else {
            controller = new Controller(listener);
        }
        final boolean welcome = properties instanceof NGAWelcomeProperties;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestAd();
                listener.onReadyAd(controller);
                if (welcome) {
                    controller.showAd();
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!controller.closed) {
                                controller.finish();
                            }
                        }
                    }, WELCOME_MILLIS);
                }
            }
        });
    }

    private static class Controller implements NGAdController {
        final NGAdListener listener;
        boolean closed;

        Controller(NGAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAd() {
            listener.onShowAd();
        }

        // The app's own close: the ad goes away and the listener is not called back.
        @Override
        public void closeAd() {
            closed = true;
        }

        // The ad ends by itself (its time is up, or the video has played): the listener hears of it.
        void finish() {
            closed = true;
            listener.onCloseAd();
        }
    }

    private static class BannerController extends Controller implements NGABannerController {
        BannerController(NGAdListener listener) {
            super(listener);
        }
    }

    private static class VideoController extends Controller implements NGAVideoController {
        VideoController(NGAVideoListener listener) {
            super(listener);
        }

        @Override
        public void showAd() {
            listener.onShowAd();
            ((NGAVideoListener) listener).onCompletedAd();
            finish();
        }
    }
}
