/*
 * Holds fourteen Base64 strings. AppUtils.initKeys passes each one, paired with a literal key, to
 * AppUtils.decrypt, and getDeviceKey and getApiKey also decrypt encryptedKey2 and encryptedKey4
 * lazily. The fields are public, static and not final, so any code can replace them before they
 * are decrypted.
 */
package com.calnelix.funnyvideo.buzzhunt.utils;

public class EncryptedKeys {
    public static String encryptedKey1 = "1it1K5QfcN/FihPRtAhrxb8E2na24eN3dpro6uzWOxI=",
            encryptedKey2 = "rkmWWHVE/IKRXgtOwPjH+Q==",
            encryptedKey3 = "IWUdaHJ584gI5NZl6uG2FQ==",
            encryptedKey4 = "0lG3L43BPOAW+/3m7R6HCw==",
            encryptedKey5 = "GGm4m/GNV4QfC9d9ZRhbiA==",
            encryptedKey6 = "tPppmbum1NtsSAZeyq32DA==",
            encryptedKey7 = "2EEJR6S1pOiW6+mbhvUTZQ==",
            encryptedKey8 = "XHDwgBiuVBcR1BdtVuBFEA==",
            encryptedKey9 = "TgRajqgvoN8tS+gOIvO+XA==",
            encryptedKey10 = "rqByztKDCxvI+V2ZsFGmVA==",
            encryptedKey11 = "3DlG6pFBTiWQ7DwJZAmvnw==",
            encryptedKey12 = "P6WlwOrVuLqxG5U4DAD8mA==",
            encryptedKey13 = "n0T2DV+uo6nQsA/rrMSA9w==",
            encryptedKey14 = "wHyg8u7VqjTxUrPQdknOUw==";
}
