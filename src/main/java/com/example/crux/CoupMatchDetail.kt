/*
 * Holds one played move, with both scores after it and its cell.
 */
package com.example.crux

data class CoupMatchDetail(val auteur: String, val jetonJoue: String, val scoreMoiApres: Int, val scoreAdvApres: Int, val ligne: Int = 0, val colonne: Int = 0)
