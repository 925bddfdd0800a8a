package com.example.crux

// Modèle léger pour stocker les actions sur la grille pendant une partie
data class CaseAction(
    val ligne: Int = 0,
    val colonne: Int = 0,
    val typeAction: String = "",
    val valeur: Int = 0,
    var estActive: Boolean = true
)
