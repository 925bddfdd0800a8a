// Stand-in for the Firebase Realtime Database (not served here): one in-memory tree per process.
// A write reaches every value listener at, above or below its path with a fresh snapshot, posted to
// the main thread as the real client delivers it; a single-value listener hears the current value once.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

class DatabaseError(val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class FirebaseDatabase private constructor() {
    // Maps are never changed once built: a snapshot keeps the tree as it was when it was taken.
    private var racine: Any? = null
    private val ecouteurs = mutableListOf<Pair<List<String>, ValueEventListener>>()
    private var derniereCle = System.currentTimeMillis() * 1000

    fun getReference(path: String) = DatabaseReference(this, chemin(path))

    @Synchronized internal fun nouvelleCle() = "k${++derniereCle}"

    @Synchronized internal fun ecrire(chemin: List<String>, valeur: Any?) {
        racine = remplacer(racine, chemin, convertir(valeur))
        ecouteurs.filter { (c, _) -> c.take(chemin.size) == chemin || chemin.take(c.size) == c }
            .forEach { (c, l) -> notifier(c, l, false) }
    }

    @Synchronized internal fun ecouter(chemin: List<String>, l: ValueEventListener, unique: Boolean) {
        if (!unique) ecouteurs.add(chemin to l)
        notifier(chemin, l, unique)
    }

    @Synchronized internal fun retirer(chemin: List<String>, l: ValueEventListener) {
        ecouteurs.removeAll { it.first == chemin && it.second === l }
    }

    private fun notifier(chemin: List<String>, l: ValueEventListener, unique: Boolean) {
        val snapshot = DataSnapshot(chemin.lastOrNull(), chemin.fold(racine) { n, k -> (n as? Map<*, *>)?.get(k) })
        Handler(Looper.getMainLooper()).post {
            if (unique || synchronized(this) { ecouteurs.any { it.first == chemin && it.second === l } }) l.onDataChange(snapshot)
        }
    }

    private fun remplacer(noeud: Any?, chemin: List<String>, valeur: Any?): Any? {
        if (chemin.isEmpty()) return valeur
        val map = (noeud as? Map<*, *>)?.toMutableMap() ?: mutableMapOf()
        val enfant = remplacer(map[chemin[0]], chemin.drop(1), valeur)
        if (enfant == null) map.remove(chemin[0]) else map[chemin[0]] = enfant
        return map.ifEmpty { null }
    }

    // Numbers are kept as Long or Double, lists and objects (by their fields) as maps.
    private fun convertir(v: Any?): Any? = when (v) {
        null, is String, is Boolean -> v
        is Float, is Double -> (v as Number).toDouble()
        is Number -> v.toLong()
        is Map<*, *> -> v.entries.mapNotNull { (k, x) -> convertir(x)?.let { k.toString() to it } }.toMap().ifEmpty { null }
        is List<*> -> convertir(v.withIndex().associate { it.index to it.value })
        else -> convertir(v.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .associate { it.isAccessible = true; it.name to it.get(v) })
    }

    companion object {
        private val instance = FirebaseDatabase()
        @JvmStatic fun getInstance() = instance
        internal fun chemin(path: String) = path.split('/').filter { it.isNotEmpty() }
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val chemin: List<String>) {
    fun child(path: String) = DatabaseReference(db, chemin + FirebaseDatabase.chemin(path))

    fun push() = child(db.nouvelleCle())

    fun setValue(value: Any?): Task<Void?> {
        db.ecrire(chemin, value)
        return Tasks.forResult(null)
    }

    fun addValueEventListener(listener: ValueEventListener) = listener.also { db.ecouter(chemin, it, false) }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = db.ecouter(chemin, listener, true)

    fun removeEventListener(listener: ValueEventListener) = db.retirer(chemin, listener)
}

class DataSnapshot internal constructor(val key: String?, private val valeur: Any?) {
    fun exists() = valeur != null

    fun child(path: String) = FirebaseDatabase.chemin(path).fold(this) { s, k -> DataSnapshot(k, (s.valeur as? Map<*, *>)?.get(k)) }

    fun hasChild(path: String) = child(path).exists()

    // Keys in the database's order: whole numbers first, by value, then the others.
    val children: Iterable<DataSnapshot>
        get() = (valeur as? Map<*, *>)?.keys?.map { it as String }
            ?.sortedWith(compareBy({ it.toLongOrNull() == null }, { it.toLongOrNull() }, { it }))
            ?.map { child(it) } ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(type: Class<T>): T? = lire(valeur, type) as T?

    private fun Class<*>.est(k: KClass<*>) = this == k.javaPrimitiveType || this == k.javaObjectType

    // A data class is built by its no-argument constructor (every field has a default), then filled.
    private fun lire(v: Any?, type: Class<*>): Any? = when {
        v == null -> null
        type.est(Int::class) -> (v as? Number)?.toInt()
        type.est(Long::class) -> (v as? Number)?.toLong()
        type.est(Double::class) -> (v as? Number)?.toDouble()
        type.est(Boolean::class) -> v as? Boolean
        type == String::class.java -> v as? String
        v is Map<*, *> -> type.getDeclaredConstructor().newInstance().also { o ->
            type.declaredFields.filter { !Modifier.isStatic(it.modifiers) && v[it.name] != null }
                .forEach { it.isAccessible = true; it.set(o, lire(v[it.name], it.type)) }
        }
        else -> null
    }
}
