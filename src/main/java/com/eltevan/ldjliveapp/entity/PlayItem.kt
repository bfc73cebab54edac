/*
 * Declares an empty class with no fields or behavior.
 */
package com.eltevan.ldjliveapp.entity

class PlayItem {
}
