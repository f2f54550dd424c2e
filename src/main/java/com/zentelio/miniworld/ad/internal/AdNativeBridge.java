package com.zentelio.miniworld.ad.internal;

import com.zentelio.miniworld.ad.AdServiceFactory;

public class AdNativeBridge {
    /** The user's choice on personalised ads; on until the user turns it off. */
    static volatile boolean userPersonalize = true;

    public static void updateUserPersonalize(boolean personalize) {
        userPersonalize = personalize;
        AdServiceFactory.getInstance().updatePersonalize();
    }
}
