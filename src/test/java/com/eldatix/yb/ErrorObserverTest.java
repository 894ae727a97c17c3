/*
 * Checks ErrorObserver's Throwable entry point: a plain failure arrives wrapped with code 1000 and
 * its cause kept, while an ApiException arrives as the same object.
 */
package com.eldatix.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.eldatix.yb.network.ApiError.ApiException;
import com.eldatix.yb.network.ErrorObserver;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ErrorObserverTest {

    @Test
    public void otherThrowablesReachSubscribersWrappedWithCode1000() {
        List<ApiException> errors = new ArrayList<>();
        // A null context is enough here, since only error routing is exercised.
        ErrorObserver<Object> observer = new ErrorObserver<Object>(null) {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(ApiException e) {
                errors.add(e);
            }
        };
        IOException failure = new IOException("refused");
        observer.onError(failure);
        ApiException apiException = new ApiException(failure, 404);
        // The cast selects onError(Throwable) rather than the onError(ApiException) overload, so
        // this error takes the same path as the IOException.
        observer.onError((Throwable) apiException);

        assertEquals(1000, errors.get(0).getCode());
        assertSame(failure, errors.get(0).getCause());
        assertSame(apiException, errors.get(1));
    }
}
