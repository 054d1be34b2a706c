package br.com.selrino.gestor;

import android.net.Uri;

import br.com.selrino.gestor.app.App;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import stubserver.StubServer;

/** Shared test set-up: the replacement server on the port the app's settings name, Rx run in place. */
public final class TestSupport {
    private static StubServer sServer;

    private TestSupport() {
    }

    /** A fresh replacement server (fresh state) on the port of App.getApiBaseAddress(). */
    public static StubServer restartServer() {
        if (sServer != null) {
            sServer.stop();
        }
        sServer = StubServer.start(Uri.parse(App.getApiBaseAddress()).getPort());
        return sServer;
    }

    public static void runRxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }
}
