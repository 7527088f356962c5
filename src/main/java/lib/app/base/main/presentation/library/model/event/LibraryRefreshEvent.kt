/*
 * Marker event with no data; its type alone carries the meaning.
 */
package lib.app.base.main.presentation.library.model.event

class LibraryRefreshEvent
