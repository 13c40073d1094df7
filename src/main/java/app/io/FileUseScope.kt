package app.io

import app.serialization.RecordEncoder
import app.storage.ContentWriter
import okio.FileSystem
import okio.Path
import okio.buffer
import okio.use

/**
 * A file-scoped capability for writing a value to a file.
 *
 * This scope implements [ContentWriter] through [writeAll].
 *
 * @param T The type of value being written.
 */
class FileUseScope<T>(
    parent: FileSystem,
    file: Path
) : FileScope<T>(parent, file), ContentWriter<T> {

    /**
     * Writes [items] to the file from its start and flushes it.
     */
    override suspend fun writeAll(items: T) {
        // A closed scope fails here, before any file handle is opened.
        checkNotClosed()
        // openReadWrite creates the file if it is absent and writes from offset zero; it does not
        // truncate, so the handle is resized to zero before the new data is written.
        fileSystem.openReadWrite(file).use { fileHandle ->
            fileHandle.resize(0L)
            fileHandle.sink().buffer().use { sink ->
                RecordEncoder.encode<T>(items, sink)
                fileHandle.flush()
            }
        }
    }
}
