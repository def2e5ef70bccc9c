/*
 * Runs the sign-in, sign-up, user info and filter settings jobs on Robolectric, through Koin-built
 * use cases and repositories, against the StandInApp rule's server. joinTheApp replaces the app's
 * Koin graph with a module whose Retrofit APIs point at standIn.server.url() and whose
 * DataPreferenceStorage is built on the rule's app, then signs the store out. Each test seeds
 * users or tokens through standIn.admin and runs a use case or repository call in runBlocking. It
 * then checks the returned result and what landed in the store, SessionManagerImpl and
 * UserStateManager. leave stops Koin, so the next test's graph starts from nothing.
 */
package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.domain.signin.FailedSignInIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignInNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignInNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpIncorrectDataResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoFeatureResult
import com.evnevo.saferweb.domain.signin.FailedSignUpNoNetworkResult
import com.evnevo.saferweb.domain.signin.FailedSignUpUserExists
import com.evnevo.saferweb.domain.signin.PlanAlreadyUsed
import com.evnevo.saferweb.domain.signin.SignInUseCase
import com.evnevo.saferweb.domain.signin.SignInUseCaseParams
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCaseParams
import com.evnevo.saferweb.domain.signin.SuccessSignInResult
import com.evnevo.saferweb.domain.signin.SuccessSignUpResult
import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.Trial
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.network.AuthInterceptor
import com.evnevo.saferweb.repo.network.api.DnsApi
import com.evnevo.saferweb.repo.network.api.UdApi
import com.evnevo.saferweb.utils.ConnectivityChecker
import com.evnevo.saferweb.utils.Result
import com.evnevo.saferweb.utils.isTokenExpired
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File

/** The sign-in, sign-up, user info and filter settings jobs against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * The rule supplies the app, the server, the store, admin seeding and the online switch that
     * the tests below use.
     */
    @get:Rule val standIn = StandInApp(emptyList())

    @Before
    fun joinTheApp() {
        // The part of di/Module.kt that these jobs use, with its base URLs pointed at the stand-in
        // (in place of the graph that App started).
        stopKoin()
        // The singles are built lazily on the first get, so retrofit() runs its own
        // KoinJavaComponent lookups only after this graph has started.
        startKoin {
            androidContext(standIn.app)
            modules(module {
                single<Gson> { GsonBuilder().create() }
                // UdApi is built without AuthInterceptor and DnsApi with it, so only DnsApi
                // requests go through the token check and refresh.
                single { retrofit(standIn.server.url(), false).create(UdApi::class.java) }
                single { retrofit(standIn.server.url(), true).create(DnsApi::class.java) }
                single { AuthDataRepository(get(), get(), get(), get()) }
                single { ConfigurationRepository(get(), get(), get()) }
                single<SessionManager> { SessionManagerImpl(get()) }
                single { SignInUseCase(get(), get(), get()) }
                single { SignUpUseCase(get(), get(), get()) }
                single { ConnectivityChecker(androidContext()) }
                // factory gives each retrofit() call its own AuthInterceptor, with its two
                // dependencies resolved from this graph.
                factory { AuthInterceptor(get(), get()) }
                single<StoreMarker> { DataPreferenceStorage(androidContext()) }
                single { HttpLoggingInterceptor() }
                // factory: each retrofit() call opens a new Cache on the same temp directory; 1L
                // shl 20 is 1,048,576 bytes, the cache's size limit.
                factory { Cache(File(System.getProperty("java.io.tmpdir"), "server-jobs-cache"), 1L shl 20) }
                single { UserStateManager(get()) }
            })
        }
        // Clears tokens and user data left in the store by earlier tests, so sign-in results and
        // token checks start from a signed-out state.
        runBlocking { standIn.store().signOutUser() }
    }

    @After
    fun leave() {
        stopKoin()
    }

    /**
     * As Module.kt's createClient and createRetrofit, but with this test's own instances: ServiceGenerator
     * keeps the first ones it is given for the whole process, and each test has its own store.
     */
    private fun retrofit(url: String, withAuth: Boolean): Retrofit {
        // The logging interceptor is added as a network interceptor, so it sees each request after
        // application interceptors such as AuthInterceptor have run.
        val client = OkHttpClient.Builder().cache(get(Cache::class.java) as Cache)
            .addNetworkInterceptor(get(HttpLoggingInterceptor::class.java) as HttpLoggingInterceptor)
        if (withAuth) client.addInterceptor(get(AuthInterceptor::class.java) as AuthInterceptor)
        // Retrofit tries converters in the order added: the scalars factory takes String and
        // primitive bodies, and Gson, built from the graph's instance, takes the rest.
        return Retrofit.Builder().baseUrl(url).client(client.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(get(Gson::class.java) as Gson)).build()
    }

    /**
     * Uses the fixed device id "phone-1". The use case's Result comes back unchanged, and the
     * tests cast it to Result.Success because failed sign-ins are also reported as Success, with a
     * failure object in data.
     */
    private fun signIn(email: String, password: String) = runBlocking {
        (get(SignInUseCase::class.java) as SignInUseCase).invoke(SignInUseCaseParams(email, password, "phone-1"))
    }

    /**
     * Sign-up takes only a device id; the tests pass newEmail() values just as unique strings.
     */
    private fun signUp(deviceId: String) = runBlocking {
        (get(SignUpUseCase::class.java) as SignUpUseCase).invoke(SignUpUseCaseParams(deviceId))
    }

    @Test
    fun signInStoresTokensAndUserInfoAndSetsThePlan() = runBlocking {
        val email = newEmail()
        standIn.admin("/admin/users", """{"email":"$email","password":"pw1","plan":"paid"}""")
        assertEquals(SuccessSignInResult.INSTANCE, (signIn(email, "pw1") as Result.Success<*>).data)
        // isTokenExpired on the stored token shows that sign-in saved a fresh access token.
        assertFalse(standIn.store().getAuthToken()!!.isTokenExpired())
        assertEquals(email, standIn.store().getDataFlow().first()!!.user.email)
        assertEquals(email, (get(SessionManager::class.java) as SessionManagerImpl).userInfoState.value!!.user.email)
        // A seeded plan of "paid" is expected to come out as Paid.INSTANCE.
        assertEquals(Paid.INSTANCE, (get(UserStateManager::class.java) as UserStateManager).getUserState())
    }

    @Test
    fun signInFailures() = runBlocking {
        val email = newEmail()
        val noDns = newEmail()
        standIn.admin("/admin/users", """{"email":"$email","password":"pw1","plan":"paid"}""")
        // "feature":false seeds a user without the feature, which sign-in reports as
        // FailedSignInNoFeatureResult inside a Success.
        standIn.admin("/admin/users", """{"email":"$noDns","password":"pw2","plan":"paid","feature":false}""")
        assertEquals(FailedSignInIncorrectDataResult.INSTANCE, (signIn(email, "wrong") as Result.Success<*>).data)
        assertEquals(FailedSignInNoFeatureResult.INSTANCE, (signIn(noDns, "pw2") as Result.Success<*>).data)
        // The offline case runs last because standIn.online(false) stays in effect for the rest of
        // the test.
        standIn.online(false)
        assertEquals(FailedSignInNoNetworkResult.INSTANCE, (signIn(email, "pw1") as Result.Success<*>).data)
    }

    @Test
    fun signUpRegistersTheDeviceOnATrial() = runBlocking {
        assertEquals(SuccessSignUpResult.INSTANCE, (signUp(newEmail()) as Result.Success<*>).data)
        // The user info saved after sign-up lists the safer_web feature first.
        assertEquals("safer_web", standIn.store().getDataFlow().first()!!.features[0].name)
        assertEquals(Trial.INSTANCE, (get(UserStateManager::class.java) as UserStateManager).getUserState())
    }

    @Test
    fun signUpFailures() = runBlocking {
        val owned = newEmail()
        val used = newEmail()
        // This user owns device `owned` through an email account, so signing that device up gives
        // FailedSignUpUserExists. `used` holds an expired trial, giving PlanAlreadyUsed, and
        // `noDns` a trial without the feature.
        standIn.admin("/admin/users", """{"email":"${newEmail()}","password":"pw","deviceId":"$owned"}""")
        standIn.admin("/admin/users", """{"deviceId":"$used","plan":"trial","expired":true}""")
        val noDns = newEmail()
        standIn.admin("/admin/users", """{"deviceId":"$noDns","plan":"trial","feature":false}""")
        assertEquals(FailedSignUpUserExists.INSTANCE, (signUp(owned) as Result.Success<*>).data)
        assertEquals(PlanAlreadyUsed.INSTANCE, (signUp(used) as Result.Success<*>).data)
        assertEquals(FailedSignUpNoFeatureResult.INSTANCE, (signUp(noDns) as Result.Success<*>).data)
        assertEquals(FailedSignUpIncorrectDataResult.INSTANCE, (signUp("") as Result.Success<*>).data)
        // Offline last, as in signInFailures, since the switch is not turned back on.
        standIn.online(false)
        assertEquals(FailedSignUpNoNetworkResult.INSTANCE, (signUp(newEmail()) as Result.Success<*>).data)
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeUserInfoAndSettingsAreFetched() = runBlocking {
        val email = newEmail()
        standIn.admin("/admin/users", """{"email":"$email","password":"pw1","plan":"paid"}""")
        signIn(email, "pw1")
        // Both fetches refresh with the one refresh token that the sign-in stored.
        for (fetch in listOf<suspend () -> Any?>(
            { (get(AuthDataRepository::class.java) as AuthDataRepository).getUserInfo() },
            { (get(ConfigurationRepository::class.java) as ConfigurationRepository).getConfiguration() },
        )) {
            // ttlSeconds of -60 has the server issue a token that expired a minute ago; admin
            // returns the JSON answer, read here as an object with a token field.
            val expired = standIn.admin("/admin/tokens", """{"email":"$email","ttlSeconds":-60}""")
            // Only the access token is replaced, so the refresh token from sign-in stays in the
            // store for the refresh.
            standIn.store().saveAuthToken(expired["token"].asString)
            // The stand-in refuses the expired token, so the fetch only succeeds after a refresh.
            assertTrue(fetch() != null)
            assertNotEquals(expired["token"].asString, standIn.store().getAuthToken())
            assertFalse(standIn.store().getAuthToken()!!.isTokenExpired())
        }
        // After sign-out the stored token is "": no refresh is tried and the request goes without it.
        standIn.store().signOutUser()
        // getConfigBlockLists goes through DnsApi and so through AuthInterceptor. The server
        // answers two block lists here without a token and below with an expired one.
        assertEquals(2, (get(DnsApi::class.java) as DnsApi).getConfigBlockLists().size)
        // A refresh that the server refuses is logged, and the request still goes, with the stored token.
        standIn.store().saveAuthToken(standIn.admin("/admin/tokens", """{"email":"$email","ttlSeconds":-60}""")["token"].asString)
        // An unknown refresh token makes the refresh fail while the stored access token stays
        // expired.
        standIn.store().saveRefreshToken("unknown")
        assertEquals(2, (get(DnsApi::class.java) as DnsApi).getConfigBlockLists().size)
    }

    @Test
    fun filterSettingsAreReadChangedResetAndCounted() = runBlocking {
        val email = newEmail()
        standIn.admin("/admin/users", """{"email":"$email","password":"pw1","plan":"paid"}""")
        signIn(email, "pw1")
        val repository = get(ConfigurationRepository::class.java) as ConfigurationRepository
        // For a paid user the default configuration is the premium one. A freshly signed-in
        // account's settings equal it, and SessionManagerImpl.userConfigState holds the same
        // value.
        val premium = repository.getDefaultConfiguration()
        assertEquals(premium, repository.getUserConfig())
        assertEquals(premium, (get(SessionManager::class.java) as SessionManagerImpl).userConfigState.value)
        // updateConfig returns the settings as stored, and a later getConfiguration reads back an
        // equal object, so the change was kept by the server.
        val changed = repository.updateConfig(premium.copy(enableSafeSearch = true, behavioralAnalysis = false))
        assertEquals(true, changed.enableSafeSearch)
        assertEquals(changed, repository.getConfiguration())
        // A paid plan resets to the premium defaults.
        assertEquals(premium, repository.resetConfigToDefault())
        // getStatistic entries are expected in the order blocked, then allowed.
        assertEquals(listOf("blocked", "allowed"), repository.getStatistic()!!.map { it.status })
    }

    companion object {
        /**
         * Shared by all test instances in the JVM, so each newEmail() call in one run gets a
         * distinct number; System.nanoTime() also sets addresses from separate runs apart.
         */
        private var emails = 0

        fun newEmail() = "user${++emails}-${System.nanoTime()}@example.org"
    }
}
