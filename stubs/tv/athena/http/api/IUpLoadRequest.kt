// Stand-in for the athena HTTP API's upload request, which reports its progress.
package tv.athena.http.api

import tv.athena.http.api.callback.IProgressListener

interface IUpLoadRequest<T> : IRequest<T> {
    fun setProgressListener(listener: IProgressListener): IUpLoadRequest<T>
}
