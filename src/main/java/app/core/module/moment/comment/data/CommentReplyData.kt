package app.core.module.moment.comment.data

/** The replies of one comment, as handed to ICommentUpdateReplyList.update. */
class CommentReplyData
