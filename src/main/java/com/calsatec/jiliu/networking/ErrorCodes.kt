package com.calsatec.jiliu.networking

/**
 * 接口错误码字符串("code")常量。
 * 代码里用此常量判错, 不要在别处重复写错误码字符串。
 */
object ErrorCodes {
    // 认证 / 账号
    /** 验证码错误或已过期 */
    const val INVALID_OTP = "InvalidOtp"

    /** 需要邀请码却没填 */
    const val INVITE_CODE_REQUIRED = "InviteCodeRequired"

    /** 注册凭据失效 / 过期, 要重新走验证 */
    const val REGISTRATION_TICKET_INVALID = "RegistrationTicketInvalid"

    /** 邀请码无效 */
    const val INVITE_CODE_INVALID = "InviteCodeInvalid"

    /** 手机号非法 */
    const val INVALID_PHONE_NUMBER = "InvalidPhoneNumber"

    /** 短信下发失败 */
    const val SMS_SEND_FAILED = "SmsSendFailed"

    /** 账号已被禁用 */
    const val USER_DISABLED = "UserDisabled"

    /** 用户删除账号时提交了非法的删除原因 */
    const val INVALID_ACCOUNT_DELETION_REASON = "InvalidAccountDeletionReason"

    // 上传
    /** 上传记录不存在 */
    const val UPLOAD_NOT_FOUND = "UploadNotFound"

    /** 文件超出大小限制 */
    const val FILE_TOO_LARGE = "FileTooLarge"

    /** 不支持的文件类型 */
    const val UNSUPPORTED_CONTENT_TYPE = "UnsupportedContentType"

    // 约束
    /** 参数校验失败 */
    const val VALIDATION_ERROR = "ValidationError"

    /** 媒体时长超限 */
    const val MEDIA_TOO_LONG = "MediaTooLong"

    /** 同来源已存在 */
    const val DUPLICATE_SOURCE = "DuplicateSource"

    /** 来源 URL 非法 */
    const val INVALID_SOURCE_URL = "InvalidSourceUrl"

    // 客户端缓存
    /** 服务端要求客户端重新拉取 */
    const val CLIENT_FETCH_REQUIRED = "ClientFetchRequired"

    // 认证
    /** 令牌已过期 */
    const val TOKEN_EXPIRED = "TokenExpired"

    /** 缺少刷新令牌 */
    const val MISSING_REFRESH_TOKEN = "MissingRefreshToken"

    /** 令牌已被吊销 */
    const val TOKEN_REVOKED = "TokenRevoked"

    // 分页
    /** 游标非法 */
    const val INVALID_CURSOR = "InvalidCursor"

    // 记录 / 摘要
    /** 记录不存在 */
    const val RECORD_NOT_FOUND = "RecordNotFound"

    /** 记录摘要不存在 */
    const val RECORD_SUMMARY_NOT_FOUND = "RecordSummaryNotFound"

    // Wiki
    /** 输出类型非法 */
    const val INVALID_OUTPUT_TYPE = "InvalidOutputType"

    /** 输出选项非法 */
    const val INVALID_OUTPUT_OPTION = "InvalidOutputOption"

    /** 输出不存在 */
    const val OUTPUT_NOT_FOUND = "OutputNotFound"

    // Chat
    /** 消息不存在 */
    const val CHAT_MESSAGE_NOT_FOUND = "ChatMessageNotFound"

    /** 对话正忙 */
    const val CHAT_BUSY = "ChatBusy"

    /** 当前消息不可取消 */
    const val CHAT_NOT_CANCELLABLE = "ChatNotCancellable"

    /** 当前消息不允许重新生成 */
    const val CHAT_REGENERATE_NOT_ALLOWED = "ChatRegenerateNotAllowed"

    /** 幂等请求仍在执行中 */
    const val IDEMPOTENCY_IN_FLIGHT = "IdempotencyInFlight"

    // 知识库
    /** 知识库不存在 */
    const val KNOWLEDGE_BASE_NOT_FOUND = "KnowledgeBaseNotFound"

    /** 知识库数量超限 */
    const val KNOWLEDGE_BASE_COUNT_LIMIT_EXCEEDED = "KnowledgeBaseCountLimitExceeded"

    /** 知识库来源数量超限 */
    const val KNOWLEDGE_BASE_SOURCE_LIMIT_EXCEEDED = "KnowledgeBaseSourceLimitExceeded"

    /** 知识库正忙 */
    const val KNOWLEDGE_BASE_BUSY = "KnowledgeBaseBusy"

    // 限流
    /** 请求被限流 */
    const val RATE_LIMITED = "RateLimited"

    /** Wiki 页面不存在 */
    const val WIKI_PAGE_NOT_FOUND = "WikiPageNotFound"
}
