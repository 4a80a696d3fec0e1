package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sollatra.FFTriathlon.controls.http.CRMSoapHttpApi;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import org.w3c.dom.Document;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the place app's SOAP controls: fetch posts a request to the services' address off the
 * main thread and tells the listener how it went, on the main thread.
 */
public abstract class BaseWSControlImpl implements BaseWSControl {
    private static final Pattern SOAP_DATE = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2}))?(?:\\.\\d+)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");
    /** The operation is the first element inside the SOAP Body, whatever their prefixes. */
    private static final Pattern OPERATION = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)");

    private final Context mContext;
    private final WebServiceCommunicatorListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Executor mExecutor;
    private Executor mOwnExecutor;
    /** Raised by cancel: replies of requests sent before it are dropped. */
    private int mGeneration;

    public BaseWSControlImpl(Context context, WebServiceCommunicatorListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The requests run on executor; without one, on a thread of this control's own. */
    public synchronized void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    /** The listener hears nothing more of the requests sent so far. */
    public synchronized void cancel() {
        mGeneration++;
    }

    /**
     * Posts soap to Configs.getServiceUrl() with the SOAPAction of its operation. The listener
     * hears onConnectionOpen, then onConnectionDone with the reply or onConnectionError (a network
     * failure or a status other than 2xx), each under flag. May be called from any thread.
     */
    protected void fetch(final WebServiceCommunicator.WebServiceFlag flag, final String soap) {
        final int generation;
        Executor executor;
        synchronized (this) {
            generation = mGeneration;
            if (mExecutor == null && mOwnExecutor == null) {
                ThreadPoolExecutor own = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, getClass().getSimpleName());
                    thread.setDaemon(true);
                    return thread;
                });
                own.allowCoreThreadTimeOut(true);
                mOwnExecutor = own;
            }
            executor = mExecutor != null ? mExecutor : mOwnExecutor;
        }
        post(generation, () -> mListener.onConnectionOpen(this, flag));
        executor.execute(() -> {
            try {
                Matcher operation = OPERATION.matcher(soap);
                String action = "http://tempuri.org/" + (operation.find() ? operation.group(1) : "");
                String reply = new CRMSoapHttpApi(mContext).doHttpPost(Configs.getServiceUrl(),
                        Collections.singletonMap("SOAPAction", action), soap);
                post(generation, () -> mListener.onConnectionDone(this, flag, reply));
            } catch (Exception e) {
                post(generation, () -> mListener.onConnectionError(this, flag, String.valueOf(e.getMessage())));
            }
        });
    }

    private void post(final int generation, final Runnable callback) {
        mMainHandler.post(() -> {
            synchronized (this) {
                if (generation != mGeneration) {
                    return;
                }
            }
            callback.run();
        });
    }

    /** The reply as a DOM (element names as written, prefixes included), or null when it is not XML. */
    public static Document getDomElement(String xml) {
        try {
            return SoapHttpApi.getDomElement(xml);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A SOAP date such as "2019-05-01T10:30:00+02:00" in ms. Without a zone it is device-local
     * time; a text that is not a date gives 0.
     */
    public static long getSOAPDateLong(String date) {
        Matcher m = date == null ? null : SOAP_DATE.matcher(date.trim());
        if (m == null || !m.matches()) {
            return 0;
        }
        String zone = m.group(7);
        Calendar calendar = zone == null ? Calendar.getInstance()
                : Calendar.getInstance(TimeZone.getTimeZone("GMT" + (zone.equals("Z") ? "" : zone)));
        calendar.clear();
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return calendar.getTimeInMillis();
    }
}
