/*
 * Writes channels into the channels table. insertAll passes the list to MultiActionHandler with
 * kind 3, runForChannels passes each channel with kind 4, and runForChannel binds one row.
 */
package br.cdn.tv.br.stbnative.data.database.dao

import G.MultiActionHandler
import androidx.sqlite.SQLiteConnection
import br.cdn.tv.br.stbnative.data.database.AppDatabase
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData

class ChannelDao_Impl(private val database: AppDatabase) {
    fun insertAll(channels: List<ChannelData>) {
        MultiActionHandler(3, this, channels).invoke(database.connection)
    }

    companion object {
        @JvmStatic
        fun runForChannel(dao: ChannelDao_Impl, channel: ChannelData, connection: SQLiteConnection) {
            // A channel whose id already exists replaces that row instead of adding a second one.
            connection.prepare(
                "INSERT OR REPLACE INTO channels (id, aonly, categories, guide, hls, dash, logo, name, number, poster, rating) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            ).use {
                it.bindLong(1, channel.id.toLong())
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                it.bindLong(2, if (channel.aonly) 1 else 0)
                // The ids are joined with commas: categories [3, 7] is stored as the text "3,7".
                it.bindText(3, channel.categories.joinToString(","))
                it.bindText(4, channel.guide)
                it.bindText(5, channel.hls)
                it.bindText(6, channel.dash)
                it.bindText(7, channel.logo)
                it.bindText(8, channel.name)
                // Numeric fields are widened to Long because bindLong is the only integer binder.
                it.bindLong(9, channel.number.toLong())
                it.bindText(10, channel.poster)
                it.bindLong(11, channel.rating.toLong())
                it.step()
            }
        }

        @JvmStatic
        fun runForChannels(dao: ChannelDao_Impl, channels: List<ChannelData>, connection: SQLiteConnection) {
            // Each channel goes through its own handler call, so every row is written by a
            // separate prepared statement.
            channels.forEach { MultiActionHandler(4, dao, it).invoke(connection) }
        }
    }
}
