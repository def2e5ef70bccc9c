/*
 * Parses one server-shaped user info JSON body with a plain Gson instance into
 * UserInfoResponseData. It checks that nested objects, a long value and the elements of both lists
 * come through under the server's field names.
 */
package com.evnevo.saferweb.repo.model

import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class UserInfoJsonTest {
    @Test
    fun userInfoIsReadUnderTheServersNames() {
        val json = """{"isEnabled":true,"user":{"id":"u1","fullName":"Ann Lee","email":"ann@example.org"},
            "accountSubscription":{"planName":"Premium","isTrial":false,"endTime":1900000000000},
            "features":[{"id":9,"name":"safer_web"}],
            "credentials":[{"featureId":9,"credential":{"id":"c1","username":"ann"}}]}"""
        val info = Gson().fromJson(json, UserInfoResponseData::class.java)
        assertEquals("ann@example.org", info.user.email)
        assertEquals("Premium", info.accountSubscription.planName)
        // 1900000000000 is above Int.MAX_VALUE (2147483647), so this passes only if endTime is
        // read as a Long without truncation.
        assertEquals(1900000000000L, info.accountSubscription.endTime)
        assertEquals(9, (info.features[0] as Feature).id)
        assertEquals("c1", (info.credentials[0] as FeatureCredentials).credential.id)
    }
}
