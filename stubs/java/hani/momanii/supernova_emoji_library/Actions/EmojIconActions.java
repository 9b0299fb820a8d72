// Stand-in for hani.momanii.supernova_emoji_library.Actions.EmojIconActions (SuperNova-Emoji, not
// served here): the app only names the type (a field that is never set).
package hani.momanii.supernova_emoji_library.Actions;

/**
 * Empty here; the library's class takes the views in its constructor and drives the emoji keyboard
 * popup.
 */
public class EmojIconActions {
}
