package com.info.schudio.util

import com.info.schudio.model_classes.NewsModel

/**
 * Keeps the count of messages that have not been read yet
 */
class UnreadManager private constructor() {
    private var count = 0

    fun getNewMessagesCount(): Int {
        return count
    }

    fun setNewMessagesCount(newMessagesCount: Int) {
        count = newMessagesCount
    }

    /**
     * Marks the messages whose ids are not stored as read as new and counts them
     */
    fun update(messages: ArrayList<NewsModel>): List<NewsModel> {
        val readIds = KeyManager.getMessageIds()
        count = 0
        for (message in messages) {
            message.setMsgNew(!readIds.contains(message.id))
            if (message.isNewMessage) count++
        }
        return messages
    }

    companion object {
        private val instance = UnreadManager()

        fun getInstance(): UnreadManager {
            return instance
        }
    }
}
