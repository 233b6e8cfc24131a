// Stand-in for the face engine com.pospalface.FAIRecognizer (vendor library with
// libFAIRecognizer.so, not served by Maven Central). No recognition: it keeps the pushed features
// by face id so that push, delete and clear behave as the app expects.
package com.pospalface;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import payload.Payload;

public class FAIRecognizer {
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_FEATURE_NOT_FOUND = -2;

    private final Object config;
    private final Map<String, byte[]> features = new HashMap<>();
    private boolean initialized;

    public FAIRecognizer(Object config) {
        this.config = config;
    }

    public int init(Context context, boolean useGpu) {
        initialized = true;
        return SUCCESS;
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case ERROR_NOT_INITIALIZED:
                return "face engine not initialized";
            case ERROR_FEATURE_NOT_FOUND:
                return "face feature not found";
            default:
                return "face engine error: " + code;
        }
    }

    /** Returns the number of payloads that could not be stored (0 when all were). */
    public synchronized int pushFeature(ArrayList<Payload> payloads) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        int failed = 0;
        for (Payload payload : payloads) {
            if (payload == null || payload.textPayload == null || payload.returnData == null) {
                failed++;
            } else {
                features.put(payload.textPayload, payload.returnData);
            }
        }
        return failed;
    }

    public synchronized int deleteFeature(String faceId) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        return features.remove(faceId) != null ? SUCCESS : ERROR_FEATURE_NOT_FOUND;
    }

    public synchronized int clearFeature() {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        features.clear();
        return SUCCESS;
    }
}
