/*
 * usbcpp.c - stand-in for the native library usbcpp of the VelnoTor USB adapter (a driver DLL for hardware
 * that is not here), as usb/USB.java declares it: openHandle, closeHandle, Write, Read. Instead of the USB
 * device it talks to the device stand-in over loopback TCP (see common.c):
 *   stream 1 (commands and replies) - the handle's connection to 127.0.0.1:1028;
 *   stream 2 (bulk data)            - a connection to 127.0.0.1:1024, one per transfer: opened by the first
 *                                     Write or Read of a transfer, replaced when the direction changes,
 *                                     dropped when the device stand-in closes it (end of a download).
 * Read waits up to READ_WAIT_MS for bytes and answers how many arrived (0 if none).
 */
#define DRIVER_NAME "usbcpp"
#define DEVICE_KIND "USB"
#include "common.c"

#define COMMAND_STREAM 1
#define DATA_STREAM 2

/* the data connection of the program's USB handle for a transfer in the given direction (handles_lock held) */
static jint data_connection(JNIEnv *env, struct handle *device, int writing, jobjectArray messages)
{
	if (device->data_fd >= 0 && device->data_writing != writing)
	{
		close(device->data_fd);
		device->data_fd = -1;
	}
	if (device->data_fd < 0)
	{
		device->data_fd = connect_to_device(DATA_PORT);
		if (device->data_fd < 0)
		{
			set_os_error(env, messages, "The USB device does not answer on its data stream.", "USB No Handle", "connect to " DEVICE_HOST ":1024", errno);
			return NO_HANDLE;
		}
		device->data_writing = writing;
	}
	return device->data_fd;
}

static jint check_stream(JNIEnv *env, jint stream, jobjectArray messages)
{
	char message[80];

	if (stream == COMMAND_STREAM || stream == DATA_STREAM)
		return 0;
	snprintf(message, sizeof message, "USB stream %d does not exist.", (int) stream);
	set_error(env, messages, message, "USB Bad Parameter", "usbcpp: streams are 1 (commands) and 2 (data)");
	return BAD_ADDRESS;
}

JNIEXPORT jint JNICALL Java_usb_USB_openHandle(JNIEnv *env, jclass cls, jint device_number, jobjectArray messages)
{
	return open_device(env, device_number, messages);
}

JNIEXPORT void JNICALL Java_usb_USB_closeHandle(JNIEnv *env, jclass cls)
{
	close_device();
}

JNIEXPORT jint JNICALL Java_usb_USB_Write(JNIEnv *env, jclass cls, jint stream, jint length, jbyteArray buffer, jobjectArray messages)
{
	struct handle *device;
	jint status = check_stream(env, stream, messages);

	if (status < 0)
		return status;
	if (stream == COMMAND_STREAM)
		return write_commands(env, length, buffer, messages);
	status = check_buffer(env, length, buffer, messages);
	if (status < 0)
		return status;
	pthread_mutex_lock(&handles_lock);
	device = device_in_use(env, messages);
	if (device == NULL)
		status = NO_HANDLE;
	else
		status = data_connection(env, device, 1, messages);
	if (status >= 0)
	{
		status = send_bytes(env, device->data_fd, length, buffer, messages);
		if (status < 0)
		{
			close(device->data_fd);
			device->data_fd = -1;
		}
	}
	pthread_mutex_unlock(&handles_lock);
	return status;
}

JNIEXPORT jint JNICALL Java_usb_USB_Read(JNIEnv *env, jclass cls, jint stream, jint length, jbyteArray buffer, jobjectArray messages)
{
	struct handle *device;
	jint status = check_stream(env, stream, messages);

	if (status < 0)
		return status;
	if (stream == COMMAND_STREAM)
		return read_commands(env, length, buffer, messages);
	status = check_buffer(env, length, buffer, messages);
	if (status < 0)
		return status;
	pthread_mutex_lock(&handles_lock);
	device = device_in_use(env, messages);
	if (device == NULL)
		status = NO_HANDLE;
	else
		status = data_connection(env, device, 0, messages);
	if (status >= 0)
	{
		status = receive_bytes(env, device->data_fd, length, buffer, messages);
		if (status == PEER_CLOSED)
		{
			/* the transfer is over; the next one gets a new connection */
			close(device->data_fd);
			device->data_fd = -1;
			status = 0;
		}
	}
	pthread_mutex_unlock(&handles_lock);
	return status;
}
