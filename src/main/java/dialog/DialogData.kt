package dialog

/** One conversation as get_dialog answers it, before it becomes a chat-list Dialog. */
class DialogData(
    @JvmField val chatId: String?,
    @JvmField val companionId: String?,
    @JvmField val name: String?,
    @JvmField val chatType: Int,
    @JvmField val lastMessage: String?,
    @JvmField val lastMessageId: String?,
    @JvmField val time: String?,
    @JvmField val status: Int,
    @JvmField val convImg: String?,
    @JvmField val premium: String?
)
