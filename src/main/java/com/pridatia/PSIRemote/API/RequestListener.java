/*
 * Single callback that receives the result map for successful and failed requests alike.
 */
package com.pridatia.PSIRemote.API;

import java.util.HashMap;

public interface RequestListener {
    void onSuccess(HashMap<String, Object> resultData);
}
