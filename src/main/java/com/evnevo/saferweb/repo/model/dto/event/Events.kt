package com.evnevo.saferweb.repo.model.dto.event

/*
 * The Kotlin constructors of the three events, with the defaults of their Java defaults-mask
 * constructors. The screens name the same fields under several words; each word below fills one
 * field: event name, action, screen, screen component, target URL or click id. A toggle's state is
 * its action and the control its screen component on every screen: where the state comes as toggleState
 * (FamilyFragment), that event's word action names the control; with eventScreen (SecurityFragment),
 * eventName does.
 */

fun UiEvent(
    eventName: String? = null,
    action: String? = null,
    screenId: String? = null,
    screenComponentName: String? = null,
    targetUrl: String? = null,
    clickId: String? = null,
    eventType: String? = null,
    type: String? = null,
    toggleState: String? = null,
    interaction: String? = null,
    event_description: String? = null,
    screen: String? = null,
    screenName: String? = null,
    screen_name: String? = null,
    screenTag: String? = null,
    eventScreen: String? = null,
    sourceElement: String? = null,
    element: String? = null,
    element_label: String? = null,
    elementName: String? = null,
    targetElement: String? = null,
    view: String? = null,
    name: String? = null,
    eventId: String? = null,
    eventLabel: String? = null,
    interactionTag: String? = null,
    feature_key: String? = null,
    url: String? = null,
    data: String? = null,
    destinarionUrl: String? = null,
    refId: String? = null,
): UiEvent = UiEvent(
    eventName.takeIf { eventScreen == null } ?: eventType ?: type ?: "ui_action",
    toggleState ?: action ?: interaction ?: event_description ?: "click",
    screenId ?: screen ?: screenName ?: screen_name ?: screenTag ?: eventScreen ?: sourceElement ?: "",
    screenComponentName ?: element ?: element_label ?: elementName ?: targetElement ?: view ?: name
        ?: eventId ?: eventLabel ?: interactionTag ?: feature_key ?: action.takeIf { toggleState != null }
        ?: eventName.takeIf { eventScreen != null },
    targetUrl ?: url ?: data ?: destinarionUrl ?: "",
    clickId ?: refId ?: "",
    // every field after clickId takes its default (bits 0x20 and 0x80 up to 0x200000)
    0x3FFFA0,
)

fun TechEvent(
    eventName: String? = null,
    status: String? = null,
    error: String? = null,
    type: String? = null,
    category: String? = null,
    performAction: String? = null,
    action: String? = null,
    actionResult: String? = null,
    label: String? = null,
    actionResultDetails: String? = null,
    screenName: String? = null,
    relatedText: String? = null,
): TechEvent = TechEvent(
    eventName ?: category ?: performAction ?: "",
    status ?: action ?: actionResult ?: "",
    error ?: label ?: actionResultDetails ?: "",
    type ?: screenName ?: relatedText ?: "",
    // every field after type takes its default (bits 0x10 up to 0x20000)
    0x3FFF0,
)

fun AppEvent(
    operation: String? = null,
    errorDescription: String? = null,
    type: String? = null,
    description: String? = null,
    cause: String? = null,
    requestUrl: String? = null,
    requestTimeMs: Long? = null,
): AppEvent = AppEvent(
    operation ?: type,
    errorDescription ?: description,
    "",
    // appid "" and the default product, component and language; event name local_lists_update
    0x3A0,
).apply {
    setRequestUrl(requestUrl ?: cause)
    setRequestTimeMs(requestTimeMs)
}
