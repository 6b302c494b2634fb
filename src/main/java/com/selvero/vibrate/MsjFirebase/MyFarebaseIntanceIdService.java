package com.selvero.vibrate.MsjFirebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

// Fetches the current Firebase instance ID token whenever it is refreshed.
public class MyFarebaseIntanceIdService extends FirebaseInstanceIdService {

    /**
     * Firebase invokes this callback when the instance ID token is first issued or later rotated.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String token_refrescado = FirebaseInstanceId.getInstance().getToken();
    }
}
