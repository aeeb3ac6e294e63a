/*
 * Wraps the system ping command as an RxJava Observable of its output lines. Pinger is a lazily
 * created singleton. Each subscription starts a separate process; stdout lines go to onNext until
 * the stream ends, then onComplete. If stdout is empty, stderr lines become errors.
 */
package ml.shahidkamal.antilagpinger.ping;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Pinger {
    private static Pinger instance;
    private Pinger(){}

    public static Pinger getInstance() {
        if (instance == null) instance = new Pinger();
        return instance;
    }

    /**
     * Each subscription starts its own ping process and emits its stdout one line at a time.
     * Disposing the subscription destroys the process.
     */
    public Observable<String> ping(final String serverAddr) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String s;
                try {
                    Process process =
                            Runtime.getRuntime().exec(new String[]{"ping", serverAddr});
                    // Disposing destroys the process, which ends its output stream and unblocks
                    // readLine.
                    emitter.setCancellable(process::destroy);
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));

                    // reading output stream of the command; the first line is consumed by this check
                    if(bufferedReader.readLine() != null)
                        while ((s = bufferedReader.readLine()) != null) {
                            emitter.onNext(s);
                        }
                    else {
                        // reading error stream of the command
                        BufferedReader errorReader =
                                new BufferedReader(new InputStreamReader(
                                        process.getErrorStream()));
                        while ((s = errorReader.readLine()) != null) {
                            // tryOnError delivers only the first stderr line; after termination it
                            // returns false and later lines are dropped.
                            emitter.tryOnError(new Throwable("Error: " + s));

                        }
                        errorReader.close();
                    }
                    // Reached after stdout or stderr is exhausted, which happens when the process
                    // exits or is destroyed.
                    bufferedReader.close();
                    process.destroy();
                    emitter.onComplete();
                } catch (IOException e) {
                    // Only an IOException whose text contains "permission denied" is passed to the
                    // subscriber.
                    if (e.toString().toLowerCase().contains("permission denied")){
                        emitter.onError(e);
                    }
                }
            }
        });
    }
}
