package com.talsadex.student

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress

/**
 * The host's numeric-address check as Android has it: only an IPv4 or IPv6 literal is one. Robolectric's
 * resolves the name, so that "localhost" counts as an IP, and the OSS SDK then sends no Host header to
 * the stub server named by the STS reply.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
class NumericAddressShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun parseNumericAddressNoThrow(address: String?): InetAddress? =
            if (address != null && (address.matches(Regex("\\d{1,3}(\\.\\d{1,3}){3}")) || ':' in address)) {
                runCatching { InetAddress.getByName(address) }.getOrNull()
            } else null
    }
}
