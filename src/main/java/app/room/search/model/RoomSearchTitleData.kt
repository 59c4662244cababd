package app.room.search.model

/**
 * Room search title data model
 * 房间搜索标题数据模型
 */
data class RoomSearchTitleData(
    val type: Int,  // 标题类型
    val title: String,  // 标题文本
    val resource: Int  // 资源ID
)
