package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.model.Content;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

/**
 * Server replacement: the article service (rpc.ContentService), only the methods the app calls.
 */
public class ContentServiceImpl {

    /**
     * The article of an ArticleType name.
     */
    public Content getContentById(String contentId) throws HttpRPCException {
        Content c = Store.get().notices.content(contentId);
        if (c == null) {
            throw new HttpRPCException("文章不存在", NoticeServiceImpl.NOT_FOUND, null);
        }
        return c;
    }
}
