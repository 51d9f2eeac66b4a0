/*
 * Declares an empty class with no fields, no methods and no supertype beyond Object.
 */
package com.alletro.idea.homecourt.models;

public class CourtDetailGames {
}
