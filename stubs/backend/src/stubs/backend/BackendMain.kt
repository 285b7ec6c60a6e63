// A stand-in for the app's backend, for local runs and tests: the command that starts it.
// Usage: BackendMainKt [port]   (default 8000; legal pages on 5173). Runs until killed.
package stubs.backend

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8000
    val server = BackendServer(port).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("backend stand-in listening on ${server.baseUrl}")
    Thread.currentThread().join()
}
