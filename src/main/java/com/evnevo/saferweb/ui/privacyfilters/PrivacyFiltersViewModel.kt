/*
 * Holds the filter screens' copy of the user's configuration and turns it into three checklists:
 * apps, content categories and device trackers. Creating the ViewModel runs refresh, which calls
 * the package's refreshConfiguration and then the three load methods in order. Each load method
 * reads userConfig and needs it to be non-null. updateConfig and resetConfigToDefault first put
 * configUpdates back to DefaultFilterState, then launch their work in viewModelScope with
 * errorHandler in the coroutine context. The one-line members near the end give the screens the
 * names they call and pass each call on to a member above it.
 */
package com.evnevo.saferweb.ui.privacyfilters

import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.managers.LoggingExceptionHandler
import com.evnevo.saferweb.managers.None
import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.PaidExpired
import com.evnevo.saferweb.managers.Trial
import com.evnevo.saferweb.managers.TrialExpired
import com.evnevo.saferweb.managers.None.INSTANCE as None
import com.evnevo.saferweb.managers.Paid.INSTANCE as Paid
import com.evnevo.saferweb.managers.PaidExpired.INSTANCE as PaidExpired
import com.evnevo.saferweb.managers.Trial.INSTANCE as Trial
import com.evnevo.saferweb.managers.TrialExpired.INSTANCE as TrialExpired
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.remote.ConfigurationRepository
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.BaseViewModel.Companion.getAppPiCartUrl
import delegates.mutableProperty
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.BlockedCategoryItem

/** The extension functions of this package (RefreshConfiguration.kt ...) name it so. */
typealias ConfigurationViewModel = PrivacyFiltersViewModel

class PrivacyFiltersViewModel(
    private val repository: ConfigurationRepository,
    val protectionManager: UserStateManager,
) : BaseViewModel() {
    /** The repository as the extension functions of this package name it. */
    val remoteRepository: ConfigurationRepository get() = repository

    var userInfo: UserInfoResponseData? = null
    var lastUpdated: Long = 0
    var dataLoaded = false
    var appItems: List<BlockedCategoryItem> = emptyList()
    var categoryItems: List<BlockedCategoryItem> = emptyList()
    var nativeTrackerItems: List<BlockedCategoryItem> = emptyList()

    /**
     * Starts at DefaultFilterState and is set back to it at the start of every update or reset. A
     * StateFlow skips a value equal to its current one, so collectors see a new value only if the
     * state had moved on from the default.
     */
    val configUpdates: MutableStateFlow<FilterState> = MutableStateFlow(DefaultFilterState)
    /**
     * Null until the configuration has been loaded. The three load methods dereference it with !!,
     * so calling any of them before it is set throws a NullPointerException.
     */
    var userConfig: UserConfig? by mutableProperty(null)

    val protectionUpdates: MutableStateFlow<FilterState> = MutableStateFlow(DefaultFilterState)

    val contentFetchExceptionHandler = LoggingExceptionHandler(3)

    /**
     * Gets this ViewModel as its argument and joins the coroutine context of each launch in
     * updateConfig and resetConfigToDefault.
     */
    private val errorHandler = ConfigErrorHandler(this)

    /**
     * The steps run one after another in a single runAsync block. refreshConfiguration comes first
     * because each load method needs userConfig to be set already.
     */
    fun refresh() {
        runAsync {
            refreshConfiguration()
            loadAppItems()
            loadCategoryItems()
            loadNativeTrackerItems()
        }
    }

    /**
     * Builds a fixed list of 33 app items, each unchecked, then sets each item's checked flag from
     * the config.
     */
    fun loadAppItems() {
        val userConfig = userConfig!!
        val items = arrayListOf(
            BlockedCategoryItem(
                R.drawable.ic_tiktok,
                "tiktok",
                "tiktok",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_facebook,
                "facebook",
                "facebook",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_snapchat,
                "snapchat",
                "snapchat",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_instagram,
                "instagram",
                "instagram",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_fortnite,
                "fortnite",
                "fortnite",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_messenger,
                "messenger",
                "messenger",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_league_of_legends,
                "leagueoflegends",
                "leagueoflegends",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_9gag,
                "9gag",
                "9gag",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_tumblr,
                "tumblr",
                "tumblr",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_minecraft,
                "minecraft",
                "minecraft",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_vk,
                "vk",
                "vk",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_twitch,
                "twitch",
                "twitch",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_roblox,
                "roblox",
                "roblox",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_pinterest,
                "pinterest",
                "pinterest",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_whatsapp,
                "whatsapp",
                "whatsapp",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_discord,
                "discord",
                "discord",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_dailymotion,
                "dailymotion",
                "dailymotion",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_steam,
                "steam",
                "steam",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_hulu,
                "hulu",
                "hulu",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_youtube,
                "youtube",
                "youtube",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_reddit,
                "reddit",
                "reddit",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_netflix,
                "netflix",
                "netflix",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_imgur,
                "imgur",
                "imgur",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_blizzard,
                "blizzard",
                "blizzard",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_disney,
                "disneyplus",
                "disneyplus",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_vimeo,
                "vimeo",
                "vimeo",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_telegram,
                "telegram",
                "telegram",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_ebay,
                "ebay",
                "ebay",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_skype,
                "skype",
                "skype",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_spotify,
                "spotify",
                "spotify",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_zoom,
                "zoom",
                "zoom",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_amazon,
                "amazon",
                "amazon",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_prime_video,
                "primevideo",
                "primevideo",
                false
            )
        )
        // An item takes the active flag of the first blockedApps entry with the same id. If no
        // entry has that id, or blockedApps is null, the item stays unchecked. With duplicate ids
        // only the first entry counts, so [{id "youtube", active false}, {id "youtube", active
        // true}] leaves the item unchecked.
        items.forEach { categoryItem ->
            categoryItem.checked = userConfig.blockedApps?.firstOrNull { app ->
                app.id == categoryItem.id
            }?.active ?: false
        }
        // The whole list is replaced with newly built items, so the items in the old list are
        // never changed.
        appItems = items
    }

    /**
     * Same pattern over five content categories. The ids are compared with ==, which is
     * case-sensitive, so "social-networks" matches only that exact spelling and a config id of
     * "Gambling" would not check the "gambling" item.
     */
    fun loadCategoryItems() {
        val userConfig = userConfig!!
        val items = arrayListOf(
            BlockedCategoryItem(
                R.drawable.ic_gambling,
                "gambling",
                "Gambling",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_porn,
                "porn",
                "Adult Content",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_piracy,
                "piracy",
                "Piracy",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_dating,
                "dating",
                "Dating",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_social_network,
                "social-networks",
                "Social Networks",
                false
            )
        )

        items.forEach { categoryItem ->
            categoryItem.checked = userConfig.blockedCategories?.firstOrNull { category ->
                category.id == categoryItem.id
            }?.active ?: false
        }
        categoryItems = items
    }

    fun loadNativeTrackerItems() {
        val userConfig = userConfig!!
        val items = arrayListOf(
            BlockedCategoryItem(
                R.drawable.ic_windows,
                "windows",
                "Windows",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_apple,
                "apple",
                "Apple",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_samsung,
                "samsung",
                "Samsung",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_xiaomi,
                "xiaomi",
                "Xiaomi",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_huawei,
                "huawei",
                "Huawei",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_alexa,
                "alexa",
                "Alexa",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_roku,
                "roku",
                "Roku",
                false
            ),
            BlockedCategoryItem(
                R.drawable.ic_sonos,
                "sonos",
                "Sonos",
                false
            )
        )

        // Unlike the other two lists, this one ignores any active flag. An item is checked as soon
        // as blockNativeTrackers holds an entry with its id, and unchecked when the list is null
        // or has no such entry.
        items.forEach { categoryItem ->
            categoryItem.checked = userConfig.blockNativeTrackers?.any { tracker ->
                tracker.id == categoryItem.id
            } ?: false
        }
        nativeTrackerItems = items
    }

    /**
     * A true argument turns notifications off and false turns them on, as the wrappers further
     * down show.
     */
    fun disableNotifications(isChecked: Boolean) {
        runAsync {
            repository.disableNotifications(isChecked)
        }
    }

    fun updateConfig(newConfig: UserConfig) {
        configUpdates.value = DefaultFilterState
        // Runs in viewModelScope, so the update is cancelled when the ViewModel is cleared.
        viewModelScope.launch(errorHandler) {
            updateConfigAndReload(newConfig)
        }
    }

    fun storeProtectionState(isChecked: Boolean) {
        // runBlocking blocks the calling thread until the repository call returns, so the
        // protection state is already stored when this method returns.
        runBlocking {
            repository.storeProtectionState(isChecked)
        }
    }

    fun resetConfigToDefault() {
        configUpdates.value = DefaultFilterState
        viewModelScope.launch(errorHandler) {
            resetToDefaultConfig()
        }
    }

    /**
     * Every user state is mapped; the plan states are Java classes, not a sealed type, so the else
     * branch throws for a new state until it is mapped here.
     */
    fun isProtectionEnabled(): Boolean {
        // The user state is compared with the imported INSTANCE singletons, not with type checks.
        return when (protectionManager.getUserState()) {
            None, PaidExpired, TrialExpired -> true
            Trial, Paid -> false
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // The names the screens call, joined to the members above that do the work.
    fun getConfig(): UserConfig? = userConfig
    /**
     * Returns the same flow object as protectionUpdates, so collectors of either name see the same
     * values.
     */
    val protocolUpdates: MutableStateFlow<FilterState> get() = protectionUpdates
    fun updateUserConfig(newConfig: UserConfig) = updateConfig(newConfig)
    /**
     * Suspends while the companion builds the URL from the two tracking values passed in.
     */
    suspend fun getSubscriptionUrl(utmMedium: String, clickId: String) = getAppPiCartUrl(utmMedium, clickId)
    /**
     * Passes false to the Boolean overload, whose argument means "disable", so this turns
     * notifications on.
     */
    fun enableNotifications() = disableNotifications(false)
    fun disableNotifications() = disableNotifications(true)
    /**
     * Each of these three builds a UserConfig with one field set and leaves every other field at
     * the constructor's default before it goes to updateConfig.
     */
    fun updateBlockPageStatus(enabled: Boolean) = updateConfig(UserConfig(enableBlockPage = enabled))
    fun updateEdnsCabinetStatus(enabled: Boolean) = updateConfig(UserConfig(enableEcs = enabled))
    fun updateCacheBoostStatus(enabled: Boolean) = updateConfig(UserConfig(enableCacheBoost = enabled))

    /**
     * This init block comes after every property, and Kotlin runs initializers in order of
     * declaration. The flows, the delegate and errorHandler therefore exist before refresh runs;
     * moving the block higher would run refresh on fields that are not yet initialized.
     */
    init {
        refresh()
    }
}
