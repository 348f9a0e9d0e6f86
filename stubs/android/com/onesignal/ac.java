// Stand-in for OneSignal's received result (com.onesignal:OneSignal), which cannot be had here:
// what NotificationExtenderService is given to process, holding the notification's payload.
package com.onesignal;

public class ac {

    public final x.Payload payload;

    public ac(x.Payload payload) {
        this.payload = payload;
    }
}
