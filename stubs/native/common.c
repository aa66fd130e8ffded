/*
 * common.c - shared part of the C stand-ins for the VelnoTor adapter drivers (usbcpp.c, cardbuscpp.c,
 * pcmciacpp.c #include it; build.sh does not build it on its own). The adapters are hardware that is not
 * here; each stand-in carries the program's bytes to the device stand-in over loopback TCP instead:
 * the command byte stream to 127.0.0.1:1028, the USB bulk data stream to 127.0.0.1:1024.
 *
 * Handles: openHandle(0) connects to the command port and answers a handle number > 0 (its place in the
 * table of open handles); it fails while nothing answers there, and always for other device numbers
 * (one adapter). closeHandle() closes the last opened handle. Bytes go through the first handle still
 * open: that is the program's connection, later ones are the device listing's short probes.
 *
 * Return codes, as the Java classes read them: >= 0 bytes moved; -1 number of bytes <= 0, -2 no buffer,
 * -3 buffer shorter than the number of bytes, -4 no such stream or I/O address (bad parameter);
 * -10 no handle (none open, or the device stand-in closed the connection); -100 any other error.
 * On an error errorMessageStringArray gets [0] the dialog message, [1] its title, [2] the root cause.
 */
#include <jni.h>
#include <errno.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <sys/socket.h>

#define DEVICE_HOST "127.0.0.1"
#define COMMAND_PORT 1028
#define DATA_PORT 1024
#define MAX_HANDLES 16
#define READ_WAIT_MS 10 /* a read waits this long for bytes before answering 0 */

#define BAD_LENGTH -1
#define NO_BUFFER -2
#define SHORT_BUFFER -3
#define BAD_ADDRESS -4
#define NO_HANDLE -10
#define UNKNOWN_ERROR -100

struct handle
{
	int command_fd;
	int data_fd;      /* USB stream 2, -1 while no transfer is going on */
	int data_writing; /* direction of the transfer on data_fd */
};

static struct handle handles[MAX_HANDLES];
static int open_handles = 0;
static pthread_mutex_t handles_lock = PTHREAD_MUTEX_INITIALIZER;

static void set_error(JNIEnv *env, jobjectArray messages, const char *message, const char *title, const char *root)
{
	const char *texts[3];
	int i;

	if (messages == NULL || (*env)->GetArrayLength(env, messages) < 3)
		return;
	texts[0] = message;
	texts[1] = title;
	texts[2] = root;
	for (i = 0; i < 3; i++)
	{
		jstring text = (*env)->NewStringUTF(env, texts[i]);
		if (text == NULL)
			return;
		(*env)->SetObjectArrayElement(env, messages, i, text);
		(*env)->DeleteLocalRef(env, text);
	}
}

static void set_os_error(JNIEnv *env, jobjectArray messages, const char *message, const char *title, const char *what, int error)
{
	char root[256];

	snprintf(root, sizeof root, "%s: %s: %s", DRIVER_NAME, what, strerror(error));
	set_error(env, messages, message, title, root);
}

/* a TCP connection to the device stand-in, or -1 with errno set */
static int connect_to_device(int port)
{
	struct sockaddr_in address;
	int fd, saved_errno, on = 1;

	fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return -1;
	memset(&address, 0, sizeof address);
	address.sin_family = AF_INET;
	address.sin_port = htons(port);
	inet_pton(AF_INET, DEVICE_HOST, &address.sin_addr);
	if (connect(fd, (struct sockaddr *) &address, sizeof address) < 0)
	{
		saved_errno = errno;
		close(fd);
		errno = saved_errno;
		return -1;
	}
	setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &on, sizeof on);
	return fd;
}

static jint open_device(JNIEnv *env, jint device_number, jobjectArray messages)
{
	char message[160];
	jint handle_number;
	int fd;

	if (device_number != 0)
	{
		snprintf(message, sizeof message, "No %s device number %d is attached.", DEVICE_KIND, (int) device_number);
		set_error(env, messages, message, DEVICE_KIND " Device Not Found", DRIVER_NAME ": only device 0 exists");
		return NO_HANDLE;
	}
	pthread_mutex_lock(&handles_lock);
	if (open_handles == MAX_HANDLES)
	{
		pthread_mutex_unlock(&handles_lock);
		set_error(env, messages, "Too many " DEVICE_KIND " handles are open.", DEVICE_KIND " Handle Error", DRIVER_NAME ": handle table full");
		return UNKNOWN_ERROR;
	}
	fd = connect_to_device(COMMAND_PORT);
	if (fd < 0)
	{
		int error = errno;
		pthread_mutex_unlock(&handles_lock);
		set_os_error(env, messages, "The " DEVICE_KIND " device does not answer.", DEVICE_KIND " Device Not Found", "connect to " DEVICE_HOST ":1028", error);
		return NO_HANDLE;
	}
	handles[open_handles].command_fd = fd;
	handles[open_handles].data_fd = -1;
	handles[open_handles].data_writing = 0;
	handle_number = ++open_handles;
	pthread_mutex_unlock(&handles_lock);
	return handle_number;
}

static void close_device(void)
{
	pthread_mutex_lock(&handles_lock);
	if (open_handles > 0)
	{
		struct handle *closing = &handles[--open_handles];
		close(closing->command_fd);
		if (closing->data_fd >= 0)
			close(closing->data_fd);
	}
	pthread_mutex_unlock(&handles_lock);
}

static jint check_buffer(JNIEnv *env, jint length, jbyteArray buffer, jobjectArray messages)
{
	if (length <= 0)
	{
		set_error(env, messages, "The number of bytes must be greater than 0.", DEVICE_KIND " Bad Parameter", DRIVER_NAME ": length <= 0");
		return BAD_LENGTH;
	}
	if (buffer == NULL)
	{
		set_error(env, messages, "No buffer was given.", DEVICE_KIND " Bad Parameter", DRIVER_NAME ": buffer is null");
		return NO_BUFFER;
	}
	if ((*env)->GetArrayLength(env, buffer) < length)
	{
		set_error(env, messages, "The buffer is shorter than the number of bytes.", DEVICE_KIND " Bad Parameter", DRIVER_NAME ": buffer too short");
		return SHORT_BUFFER;
	}
	return 0;
}

/* the program's connection (handles_lock held), or NULL after setting the error */
static struct handle *device_in_use(JNIEnv *env, jobjectArray messages)
{
	if (open_handles == 0)
	{
		set_error(env, messages, "No " DEVICE_KIND " device is open.", DEVICE_KIND " No Handle", DRIVER_NAME ": no open handle");
		return NULL;
	}
	return &handles[0];
}

/* sends length bytes of buffer on fd: length, or NO_HANDLE when the device stand-in is gone */
static jint send_bytes(JNIEnv *env, int fd, jint length, jbyteArray buffer, jobjectArray messages)
{
	jbyte *bytes;
	jint sent = 0;

	bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	if (bytes == NULL)
		return UNKNOWN_ERROR;
	while (sent < length)
	{
		ssize_t n = send(fd, bytes + sent, length - sent, MSG_NOSIGNAL);
		if (n < 0 && errno == EINTR)
			continue;
		if (n < 0)
		{
			int error = errno;
			(*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
			set_os_error(env, messages, "The " DEVICE_KIND " device does not take data any more.", DEVICE_KIND " No Handle", "send", error);
			return NO_HANDLE;
		}
		sent += n;
	}
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
	return sent;
}

#define PEER_CLOSED -1000 /* receive_bytes: the other side closed the connection */

/* up to length bytes that arrive on fd within READ_WAIT_MS: their number (0 if none), PEER_CLOSED or UNKNOWN_ERROR */
static jint receive_bytes(JNIEnv *env, int fd, jint length, jbyteArray buffer, jobjectArray messages)
{
	struct pollfd waiting;
	jbyte *bytes;
	ssize_t n;
	int error;

	waiting.fd = fd;
	waiting.events = POLLIN;
	if (poll(&waiting, 1, READ_WAIT_MS) <= 0)
		return 0;
	bytes = malloc(length);
	if (bytes == NULL)
		return UNKNOWN_ERROR;
	n = recv(fd, bytes, length, 0);
	error = errno;
	if (n > 0)
		(*env)->SetByteArrayRegion(env, buffer, 0, n, bytes);
	free(bytes);
	if (n == 0 || (n < 0 && (error == ECONNRESET || error == EPIPE)))
		return PEER_CLOSED;
	if (n < 0)
	{
		set_os_error(env, messages, "Reading from the " DEVICE_KIND " device failed.", DEVICE_KIND " Read Error", "recv", error);
		return UNKNOWN_ERROR;
	}
	return n;
}

/* reads the command stream of the program's connection */
static jint read_commands(JNIEnv *env, jint length, jbyteArray buffer, jobjectArray messages)
{
	struct handle *device;
	jint status = check_buffer(env, length, buffer, messages);

	if (status < 0)
		return status;
	pthread_mutex_lock(&handles_lock);
	device = device_in_use(env, messages);
	if (device == NULL)
		status = NO_HANDLE;
	else
		status = receive_bytes(env, device->command_fd, length, buffer, messages);
	pthread_mutex_unlock(&handles_lock);
	if (status == PEER_CLOSED)
	{
		set_error(env, messages, "The " DEVICE_KIND " device closed the connection.", DEVICE_KIND " No Handle", DRIVER_NAME ": device stand-in closed 127.0.0.1:1028");
		status = NO_HANDLE;
	}
	if (status == NO_HANDLE)
		usleep(READ_WAIT_MS * 1000);
	return status;
}

/* writes the command stream of the program's connection */
static jint write_commands(JNIEnv *env, jint length, jbyteArray buffer, jobjectArray messages)
{
	struct handle *device;
	jint status = check_buffer(env, length, buffer, messages);

	if (status < 0)
		return status;
	pthread_mutex_lock(&handles_lock);
	device = device_in_use(env, messages);
	if (device == NULL)
		status = NO_HANDLE;
	else
		status = send_bytes(env, device->command_fd, length, buffer, messages);
	pthread_mutex_unlock(&handles_lock);
	return status;
}
