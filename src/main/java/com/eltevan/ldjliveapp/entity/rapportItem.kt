/*
 * Declares rapportItem as a class with no members.
 */
package com.eltevan.ldjliveapp.entity

class rapportItem {
}
