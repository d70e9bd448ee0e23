/*
 * Fills three fields of a pd message held by a MessageBuilder from the result of a reflective
 * call. Method a first writes placeholder values (a string, zero, a string), then invokes the
 * given method with no arguments and copies the returned array's String, Long and String into the
 * same three fields. Each write block holds the builder's monitor and calls ensureMutable before
 * touching the message; the reflective call itself runs outside the lock.
 */
package unnamed;

import ads_mobile_sdk.rp1;
import ads_mobile_sdk.sh3;
import ads_mobile_sdk.t93;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveProtoInvoker extends t93 {
    @Override
    public final void a(Method method, MessageBuilder builder) throws IllegalAccessException, InvocationTargetException {
        synchronized (builder) {
            builder.ensureMutable();
            ((ads_mobile_sdk.pd) builder.message).j("");
            builder.ensureMutable();
            ads_mobile_sdk.pd message = (ads_mobile_sdk.pd) builder.message;
            ads_mobile_sdk.pd.s(message, ads_mobile_sdk.pd.c(message) | 32);
            ads_mobile_sdk.pd.y(message, 0L);
            builder.ensureMutable();
            ((ads_mobile_sdk.pd) builder.message).g("");
        }
        // If the invoked method throws, it surfaces as InvocationTargetException and the
        // placeholder values stay in the message.
        Object[] results = (Object[]) method.invoke("", null);
        results.getClass();
        synchronized (builder) {
            String firstString = (String) results[0];
            builder.ensureMutable();
            ((ads_mobile_sdk.pd) builder.message).j(firstString);
            // The array must hold a String, a Long and a String at indexes 0 to 2; any other shape
            // fails with a cast or index exception.
            long longValue = ((Long) results[1]).longValue();
            builder.ensureMutable();
            ads_mobile_sdk.pd message = (ads_mobile_sdk.pd) builder.message;
            ads_mobile_sdk.pd.s(message, ads_mobile_sdk.pd.c(message) | 32);
            ads_mobile_sdk.pd.y(message, longValue);
            String lastString = (String) results[2];
            builder.ensureMutable();
            ((ads_mobile_sdk.pd) builder.message).g(lastString);
        }
    }

    public ReflectiveProtoInvoker(String first, String second, MessageBuilder builder, rp1 reporter, sh3 handler) {
        super(first, second, builder, reporter, handler);
    }
}
