package app.room.search.model

/**
 * Room search keywords data model
 * 房间搜索关键词数据模型
 */
data class RoomSearchKeywords(
    val keywords: List<String>  // 搜索关键词列表
)
